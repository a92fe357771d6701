/*
 * Reads the whole local inventory into a CarregarDadosGravarInventario, and separately empties
 * VEICINVENTARIO. Each stored model key is replaced by the MODELO text from TIPOMODVEICULO through
 * ManutencaoInventarioVeiculosDAO's static lookup, so that class's static handle must be set
 * beforehand.
 */
package linx.lib.db.dao.inventarioVeiculos;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import linx.lib.model.inventarioVeiculos.CarregarDadosGravarInventario;
import linx.lib.model.inventarioVeiculos.VeiculoInventario;

public class SincronizacaoSaidaInventarioVeiculosDAO {

    private static SQLiteDatabase db;

    public SincronizacaoSaidaInventarioVeiculosDAO(SQLiteDatabase mDB){
		db = mDB;
	}

	public void deletaTabelasInternas(){

		// Removes every row of VEICINVENTARIO. Call buscaInventarioCompleto first if those rows
		// are still needed.
		db.execSQL("DELETE FROM VEICINVENTARIO");

	}

	public CarregarDadosGravarInventario buscaInventarioCompleto(){

		CarregarDadosGravarInventario carregarDadosGravarInventario = new CarregarDadosGravarInventario();

		List<VeiculoInventario> inventarios = new ArrayList<>();

		VeiculoInventario veiculoInventario;

		Cursor c;

		c = db.rawQuery("select ID, FILIAL, CHASSI, PLACA, MODELO, COR, ANOFABRIC, ANOMODELO, LOCAL, ESPECIFICACAO from VEICINVENTARIO", null);

		while (c.moveToNext()){
			// Unlike the other readers, null ID, years and FILIAL map to 0, chassis and plate are
			// trimmed, and FILIAL fills the last constructor argument. A model key with no
			// TIPOMODVEICULO match becomes an empty string.
			veiculoInventario =
					new VeiculoInventario(
							(c.getString(0) == null ? 0 : c.getInt(0)),
							(c.getString(2) == null ? null : c.getString(2).trim()),
							(c.getString(3) == null ? null : c.getString(3).trim()),
							(c.getString(6) == null ? 0 : Integer.parseInt(c.getString(6))),
							(c.getString(7) == null ? 0 : Integer.parseInt(c.getString(7))),
                            (c.getString(5) == null ? null : c.getString(5)),
                            (c.getString(4) == null ? null : ManutencaoInventarioVeiculosDAO.retornaDescricaoModeloChaveVeiculo(c.getString(4))),
                            c.getInt(8),
                            (c.getString(9) == null ? null : c.getString(9)),
                            (c.getString(1) == null ? 0 : Integer.parseInt(c.getString(1))));

			inventarios.add(veiculoInventario);
		}
		c.close();

        carregarDadosGravarInventario.setVeiculosInventario(inventarios);

		return carregarDadosGravarInventario;

	}

}
