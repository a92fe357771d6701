/*
 * A plain holder for one checkout problem: its description, its problem id and its item code. All
 * three are set by the constructor and can be changed through setters, with no JSON or Parcel
 * form.
 */
package linx.lib.model.checkin;

public class DescricaoProblemaCheckout {
    private String descricaoProblema;
    private int idProblema;
    private int codigoItem;
    /**
     * idProblema and codigoItem are both ints, so passing them in swapped order still compiles.
     */
    public DescricaoProblemaCheckout(String descricaoProblema, int idProblema, int codigoItem) {
        this.descricaoProblema = descricaoProblema;
        this.idProblema = idProblema;
        this.codigoItem = codigoItem;
    }
    public String getDescricaoProblema() {
        return descricaoProblema;
    }
    public void setDescricaoProblema(String descricaoProblema) {
        this.descricaoProblema = descricaoProblema;
    }
    public int getIdProblema() {
        return idProblema;
    }
    public void setIdProblema(int idProblema) {
        this.idProblema = idProblema;
    }
    public int getCodigoItem() {
        return codigoItem;
    }
    public void setCodigoItem(int codigoItem) {
        this.codigoItem = codigoItem;
    }
    
    
    
}
