package linx.lib.db.dao;

import java.util.List;

/**
 * Operacoes basicas de um data access object sobre uma tabela do banco local.
 * get(long) devolve null quando nao existe registro com o id informado.
 */
public interface Dao<T> {

	long insert(T object);

	void update(T object);

	void delete(T object);

	T get(long id);

	List<T> getAll();
}
