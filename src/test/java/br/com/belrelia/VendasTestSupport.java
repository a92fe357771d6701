package br.com.belrelia;

/** Tests that log in themselves with entrar(login, senha, filial); everything is in ServidorTestSupport. */
public abstract class VendasTestSupport extends ServidorTestSupport {
}
