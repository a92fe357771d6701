/*
 * Holds one prism's number, colour and status, built either from plain values or from a service
 * JSON object whose keys are listed in PrismaKeys. The JSON constructor checks each key before
 * reading it and throws JSONException naming the first absent key, so a caller never receives a
 * partly filled object from it; the value constructor just routes through the setters.
 */
package linx.lib.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *Esta classe contém o número, a cor e o status de um prisma
 */
public class Prisma {

    //<editor-fold desc="Variáveis de encapsulamento">
    private int numeroPrisma;
    private String corPrisma;
    private String status;

    //</editor-fold>

    public Prisma() {
    }

    public Prisma(int numeroPrisma, String corPrisma, String status) {
        setNumeroPrisma(numeroPrisma);
        setCorPrisma(corPrisma);
        setStatus(status);
    }

    /**
     * Keys are checked in the order NumeroPrisma, CorPrisma, Status, so an object lacking both
     * CorPrisma and Status reports only CorPrisma. A present key whose value is not a number still
     * fails inside getInt.
     */
    public Prisma(JSONObject json) throws JSONException {
        if (!json.has(PrismaKeys.NUMERO_PRISMA))
            throw new JSONException("Missing key: \"NumeroPrisma\".");
        setNumeroPrisma(json.getInt(PrismaKeys.NUMERO_PRISMA));

        if (!json.has(PrismaKeys.COR_PRISMA))
            throw new JSONException("Missing key: \"CorPrisma\".");
        setCorPrisma(json.getString(PrismaKeys.COR_PRISMA));

        if (!json.has(PrismaKeys.STATUS))
            throw new JSONException("Missing key: \"Status\".");
        setStatus(json.getString(PrismaKeys.STATUS));

    }

    public int getNumeroPrisma() {
        return numeroPrisma;
    }

    public void setNumeroPrisma(int numeroPrisma) {
        this.numeroPrisma = numeroPrisma;
    }

    public String getCorPrisma() {
        return corPrisma;
    }

    public void setCorPrisma(String corPrisma) {
        this.corPrisma = corPrisma;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "Prisma [numeroPrisma=" + numeroPrisma + ", corPrisma=" + corPrisma + ", status=" + status + "]";
    }

    private static class PrismaKeys {
        public static final String NUMERO_PRISMA = "NumeroPrisma";
        public static final String COR_PRISMA = "CorPrisma";
        public static final String STATUS = "Status";
    }
}
