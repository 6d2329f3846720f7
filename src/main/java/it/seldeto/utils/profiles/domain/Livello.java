/*
 * Mutable bean with no validation: each of its five string properties starts null and is read and
 * written only through its own getter and setter, so a caller must set every field it needs before
 * use.
 */
package it.seldeto.utils.profiles.domain;

/**
 * Definizione del livello utente applicato ad una tabella: i campi che
 * contengono il livello e l'eventuale campo discriminante.
 */
public class Livello {

  private String tabella;
  /**
   * Can stay null, since nothing here checks whether a discriminant field is set.
   */
  private String campoDiscriminante;
  private String campoLivello1;
  private String campoLivello2;
  private String campoValore;

  public String getTabella() {
    return tabella;
  }

  public void setTabella(String tabella) {
    this.tabella = tabella;
  }

  public String getCampoDiscriminante() {
    return campoDiscriminante;
  }

  public void setCampoDiscriminante(String campoDiscriminante) {
    this.campoDiscriminante = campoDiscriminante;
  }

  public String getCampoLivello1() {
    return campoLivello1;
  }

  public void setCampoLivello1(String campoLivello1) {
    this.campoLivello1 = campoLivello1;
  }

  public String getCampoLivello2() {
    return campoLivello2;
  }

  public void setCampoLivello2(String campoLivello2) {
    this.campoLivello2 = campoLivello2;
  }

  public String getCampoValore() {
    return campoValore;
  }

  public void setCampoValore(String campoValore) {
    this.campoValore = campoValore;
  }

}
