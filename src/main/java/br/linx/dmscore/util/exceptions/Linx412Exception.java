package br.linx.dmscore.util.exceptions;

/**
 * Reply HTTP 412 (precondition failed) of a dmscore call; the message is the server's.
 */
public class Linx412Exception extends Exception {

	public Linx412Exception(String message) {
		super(message);
	}
}
