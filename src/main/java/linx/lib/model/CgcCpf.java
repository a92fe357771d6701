/*
 * Plain holder of a person's name, cgcCpf value and integer type, with no JSON or Parcel support.
 */
package linx.lib.model;

public class CgcCpf {

	private String nomePessoa;
	private String cgcCpf;
	private int tpPessoa;
	

	public CgcCpf(){
		
	}
	
	/**
	 * The argument order here is nomePessoa, cgcCpf, tpPessoa, while CamposChaveCgcCpf takes
	 * cgcCpf first, so copying values between the two needs care.
	 */
	public CgcCpf(String nomePessoa, String cgcCpf, int tpPessoa) {
		super();
		this.nomePessoa = nomePessoa;
		this.cgcCpf = cgcCpf;
		this.tpPessoa = tpPessoa;
	}
	
	public String getNomePessoa() {
		return nomePessoa;
	}
	
	public void setNomePessoa(String nomePessoa) {
		this.nomePessoa = nomePessoa;
	}
	
	public String getCgcCpf() {
		return cgcCpf;
	}
	
	public void setCgcCpf(String cgcCpf) {
		this.cgcCpf = cgcCpf;
	}
	
	public int getTpPessoa() {
		return tpPessoa;
	}
	
	public void setTpPessoa(int tpPessoa) {
		this.tpPessoa = tpPessoa;
	}
	
	
	
}
