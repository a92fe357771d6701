/*
 * Holds the Agenda entries that share one cell and lets Android pass them between components as a
 * Parcelable. The no-arg constructor creates an empty list, addAgenda is the only way to grow it,
 * and getAgendas hands it out as a read-only view. writeToParcel and the Parcel constructor move
 * the list as a typed list through Agenda.CREATOR. createEmptyCelula returns a cell holding one
 * blank placeholder entry.
 */
package br.linx.dmscore.model.agenda;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;


public class Celula implements Parcelable {
	// |Atributos|

	private List<Agenda> agendas;

	// |Construtor|

	public Celula() {
		agendas = new ArrayList<Agenda>();
	}

	public Celula(List<Agenda> agendas) {
		this();
		// The given list replaces the one made by this() and is kept by reference, so later
		// addAgenda calls also change the caller's list.
		this.agendas = agendas;
	}

	public Celula(Parcel in) {
		// this() must run first, because readTypedList fills an existing list and would fail on a
		// null field.
		this();
		in.readTypedList(this.agendas, Agenda.CREATOR);
	}

	// |Encapsulamento|

	public List<Agenda> getAgendas() {
		return Collections.unmodifiableList(this.agendas);
	}

	// |Métodos Auxiliares|

	public void addAgenda(Agenda agenda) {
		this.agendas.add(agenda);
	}

	public boolean containsAgenda(String codigoAgenda) {
		for (Agenda agenda : this.agendas) {
			if (agenda.contains(codigoAgenda)) return true;
		}
		return false;
	}

	public static Celula createEmptyCelula() {
		Agenda agenda = new Agenda();

		agenda.setCodigoAgenda("");
		agenda.setCodigoCheckin(0);
		agenda.setVeiculo("");
		agenda.setPlacaVeiculo("");
		agenda.setNomeCliente("");
		agenda.setCorStatus("#FFFFFF");
		agenda.setCorBordaStatus("#000000");
		agenda.setSelecionavel(false);
		agenda.setDataAgenda(new Date(0));
		agenda.setHoraAgenda(new Date(0));
		agenda.setImportado(false);

		Celula celula = new Celula();
		celula.addAgenda(agenda);
		return celula;
	}

	// |Foundation|

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeTypedList(agendas);
	}

	@Override
	public String toString() {
		return "Celula [agendas=" + agendas + "]";
	}

	// |Classes Auxiliares|

	public static final Parcelable.Creator<Celula> CREATOR = new Parcelable.Creator<Celula>() {
		public Celula createFromParcel(Parcel in) {
			return new Celula(in);
		}

		public Celula[] newArray(int size) {
			return new Celula[size];
		}
	};
}
