/*
 * Keeps the parent's JOIN ... ON FROM-clause building and overrides only the SQL text for
 * uppercase and YYYYMMDD date conversions.
 */
package it.seldeto.utils.sql.comp;

class PostGresSqlComposer extends MsSqlServerSqlComposer {

	public String getFunzioneUpperCase() {
		return "upper";
	}	

	public String getFunzioneConvertStringAAAAMMGGToDate(String data) {
		return "to_timestamp('" + data + "', 'YYYYMMDD')";
	}	

	public String getDateAsStringAAAAMMGG(String nomeCampo) {
		// Month and day are left-padded to two digits, so month 3 becomes '03' and the result is
		// always eight characters.
		return "CAST(EXTRACT(YEAR FROM " + nomeCampo + ") AS VARCHAR(4))" +
				" || LPAD(EXTRACT(MONTH FROM " + nomeCampo + ")::text,2,'0')" +
				" || LPAD(EXTRACT(DAY FROM " + nomeCampo + ")::text,2,'0')";
	}	
	
	
}
