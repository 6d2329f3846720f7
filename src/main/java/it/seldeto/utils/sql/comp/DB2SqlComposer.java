/*
 * Keeps the parent's JOIN ... ON FROM-clause building and overrides only the SQL text for
 * uppercase, YYYYMMDD-to-date and date-to-YYYYMMDD conversions.
 */
package it.seldeto.utils.sql.comp;

class DB2SqlComposer extends MsSqlServerSqlComposer {

	public String getFunzioneUpperCase() {
		return "UPPER";
	}	

	public String getFunzioneConvertStringAAAAMMGGToDate(String data) {
		return "TIMESTAMP_FORMAT('" + data + "', 'YYYYMMDD')";
	}	

	public String getDateAsStringAAAAMMGG(String nomeCampo) {
		return "VARCHAR_FORMAT(" + nomeCampo + ", 'YYYYMMDD')";
	}	
	
	
	
}
