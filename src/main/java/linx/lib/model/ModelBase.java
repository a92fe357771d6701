package linx.lib.model;

/**
 * Base dos modelos gravados no banco local: guarda o _id da linha (0 enquanto nao gravado).
 */
public class ModelBase {

	private long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
