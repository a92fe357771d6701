package linx.lib.model.dashboard;

/**
 * Item do grid do Dashboard: codigo da funcionalidade (o mesmo das Funcionalidades da filial),
 * nome, icone e a Activity aberta no clique.
 */
public class Funcionalidade {

	private int idFuncionalidade;
	private String nome;
	private int iconRes;
	private Class<?> activity;

	public Funcionalidade(int idFuncionalidade, String nome, int iconRes, Class<?> activity) {
		this.idFuncionalidade = idFuncionalidade;
		this.nome = nome;
		this.iconRes = iconRes;
		this.activity = activity;
	}

	public int getIdFuncionalidade() {
		return idFuncionalidade;
	}

	public String getNome() {
		return nome;
	}

	public int getIconRes() {
		return iconRes;
	}

	public Class<?> getActivity() {
		return activity;
	}
}
