/*
 * Groups the AgendaVisita entries that occupy one cell and makes the group Parcelable through
 * AgendaVisita.CREATOR. The list starts empty, grows only through addAgenda and is handed out as a
 * read-only view, so callers of getAgendas cannot add or remove entries. createEmptyCelula returns
 * a cell holding one placeholder visit with a blank code and client, white fill, black border,
 * epoch dates and selection turned off.
 */
package model.agenda;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CelulaAgenda implements Parcelable {
	// |Atributos|

	private List<AgendaVisita> agendas;

	// |Construtor|

	public CelulaAgenda() {
		agendas = new ArrayList<>();
	}

	public CelulaAgenda(List<AgendaVisita> agendas) {
		this();
		// The caller's list replaces the one made by this() and is shared, not copied.
		this.agendas = agendas;
	}

	public CelulaAgenda(Parcel in) {
		this();
		// The list from this() must exist before readTypedList fills it.
		in.readTypedList(this.agendas, AgendaVisita.CREATOR);
	}

	// |Encapsulamento|

	public List<AgendaVisita> getAgendas() {
		return Collections.unmodifiableList(this.agendas);
	}

	// |Métodos Auxiliares|

	public void addAgenda(AgendaVisita agenda) {
		this.agendas.add(agenda);
	}

	/**
	 * Returns true at the first entry whose contains matches the code; an empty cell gives false.
	 */
	public boolean containsAgenda(String codigoAgenda) {
		for (AgendaVisita agenda : this.agendas) {
			if (agenda.contains(codigoAgenda)) return true;
		}
		return false;
	}

	public static CelulaAgenda createEmptyCelula() {
		AgendaVisita agenda = new AgendaVisita();

		agenda.setCodigoAgenda("");
		agenda.setNomeCliente("");
		agenda.setCorStatus("#FFFFFF");
		agenda.setCorBordaStatus("#000000");
		agenda.setDataAgenda(new Date(0));
		agenda.setHoraAgenda(new Date(0));
		agenda.setSelecionavel(false);

		CelulaAgenda celula = new CelulaAgenda();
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
		return "CelulaAgenda [agendas=" + agendas + "]";
	}

	// |Classes Auxiliares|

	public static final Parcelable.Creator<CelulaAgenda> CREATOR = new Parcelable.Creator<CelulaAgenda>() {
		public CelulaAgenda createFromParcel(Parcel in) {
			return new CelulaAgenda(in);
		}

		public CelulaAgenda[] newArray(int size) {
			return new CelulaAgenda[size];
		}
	};
}
