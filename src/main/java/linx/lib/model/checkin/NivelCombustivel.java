package linx.lib.model.checkin;

import android.util.SparseArray;

/**
 * Enum com os níveis de combustível do marcador, cada um com um código numérico e um rótulo.
 */
public enum NivelCombustivel {

    //<editor-fold desc="Enumeration types">
    EMPTY(0, "E"),
    QUARTER(1, "1/4"),
    HALF(2, "1/2"),
    THREE_QUARTES(3, "3/4"),
    FULL(4, "F"),
    /**
     * The eighth levels take codes 5 to 8, after FULL, so code order does not follow fill order: 4
     * is full and 5 is one eighth.
     */
    AN_EIGHTS(5, "1/8"),
    THREE_EIGHTS(6, "3/8"),
    FIVE_EIGHTS(7, "5/8"),
    SEVEN_EIGHTS(8, "7/8");
    //</editor-fold>

    //<editor-fold desc="Variáveis de encapsulamento">
    private final int level;
    private final String label;
    private final static SparseArray<NivelCombustivel> intToEnum = new SparseArray<>();
    static {
        for (NivelCombustivel nivelCombustivel : values()) {
            intToEnum.put(nivelCombustivel.level, nivelCombustivel);
        }
    }
    //</editor-fold>

    NivelCombustivel(int level, String label) {
        this.level = level;
        this.label = label;
    }

    public int level() {
        return level;
    }

    public String label() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * Returns null for any code without a level, such as 9 or -1.
     */
    public static NivelCombustivel fromInt(int i) {
        return intToEnum.get(i);
    }
}
