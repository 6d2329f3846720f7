package it.seldeto.utils.metadata.domain;

/**
 * Campo di una tabella del database.
 */
public class Campo {

}
