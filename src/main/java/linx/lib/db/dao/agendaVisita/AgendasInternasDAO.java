/*
 * Reads visit agendas stored on the device in the AGENDAS table and groups them by day and then by
 * time slot for the scheduling screen. carregarAgendas (for a date range) and carregarTodasAgendas
 * (for all rows) reset the shared datas and horas lists. Each fills them with the distinct raw
 * date and time strings while it builds AgendaVisita objects, gives each object status colors, and
 * then calls carregarDadosTelaAgendamento, which walks those lists. db, datas and horas are
 * static, so every instance shares them. Building a new instance replaces the database for all of
 * them, and the grouping depends on one of the loaders having just filled the lists.
 */
package linx.lib.db.dao.agendaVisita;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import linx.lib.model.agendaVisita.AgendaVisita;
import linx.lib.model.agendaVisita.AgendasPorDia;
import linx.lib.model.agendaVisita.AgendasPorHorario;
import linx.lib.model.agendaVisita.CarregarAgendaVisitasChamada;
import linx.lib.model.agendaVisita.ParametrosAgenda;
import linx.lib.model.agendaVisita.RespostaPreparacaoVisita;

import org.json.JSONException;
import org.json.JSONObject;

public class AgendasInternasDAO {

    /**
     * Static but set in the constructor, so the most recently built instance decides which
     * database every instance uses.
     */
    private static SQLiteDatabase db;

    /**
     * Distinct DTPREVISTA and HRPREVISTA strings, in first-seen order, collected by the loaders
     * and read by carregarDadosTelaAgendamento.
     */
    private static List<String> datas, horas;

    public AgendasInternasDAO(SQLiteDatabase db) {
        this.db = db;
    }

    public boolean existeDadosBancoInterno() {
        boolean retorno = false;

        // count(*) gives back one row, so the later check on its value is what tells whether
        // AGENDAS holds data.
        Cursor cFilial = db.rawQuery("select count(*) from AGENDAS", null);

        if (cFilial != null && cFilial.getCount() > 0) {
            cFilial.moveToFirst();
            if (cFilial.getInt(0) > 0) {
                retorno = true;
            }
        }
        if (cFilial != null) cFilial.close();
        return retorno;
    }

    public List<AgendasPorDia> carregarAgendas(CarregarAgendaVisitasChamada agendaChamada) throws ParseException, JSONException {
        List<AgendaVisita> listaAgendas = new ArrayList<>();
        List<AgendaVisita> listaAgendasOriginal = new ArrayList<>();
        AgendaVisita agendaVisita;
        datas = new ArrayList<>();
        horas = new ArrayList<>();

        // The dates are formatted as MM/dd/yyyy, split on "/", and put back together as
        // year-month-day (parts [2], [0], [1]). That gives the yyyy-MM-dd form that the stored
        // dates start with.
        SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy");
        String dtIniStr = f.format(agendaChamada.getDataAgendaInicio()).toString();
        String dtFimStr = f.format(agendaChamada.getDataAgendaFim()).toString();
        String[] dataIniPartes = dtIniStr.split("/");
        String dtIniString = dataIniPartes[2] + "-" + dataIniPartes[0] + "-" + dataIniPartes[1];
        String[] dataFimPartes = dtFimStr.split("/");
        String dtFimStr2 = dataFimPartes[2] + "-" + dataFimPartes[0] + "-" + dataFimPartes[1];

        // substr keeps the first 10 characters, so any time suffix in DTPREVISTA is ignored.
        // Because the values are in yyyy-MM-dd form, text comparison orders them like dates, and
        // BETWEEN includes both ends.
        Cursor cAgendas = db.rawQuery("select ID, NOME, DTPREVISTA, HRPREVISTA, STATUS, TIPO, CGCCPF from AGENDAS where substr(DTPREVISTA, 1, 10) between ? and ?", new String[]{dtIniString, dtFimStr2});
        if (cAgendas != null && cAgendas.getCount() > 0) {
            while (cAgendas.moveToNext()) {
                // Only the first 10 characters of DTPREVISTA are passed as the agenda's date,
                // while datas below keeps the full string.
                agendaVisita = new AgendaVisita(cAgendas.getString(0),
                        cAgendas.getString(1),
                        cAgendas.getString(2).substring(0, 10),
                        cAgendas.getString(3),
                        cAgendas.getString(4),
                        cAgendas.getString(5),
                        cAgendas.getString(6),
                        true);
                // Distinctness is decided on the full string. Two values with the same date but
                // different text after the tenth character become two day entries; the later entry
                // finds those agendas already placed.
                if (!datas.contains(cAgendas.getString(2))) {
                    datas.add(cAgendas.getString(2));
                }
                if (!horas.contains(cAgendas.getString(3))) {
                    horas.add(cAgendas.getString(3));
                }
                listaAgendasOriginal.add(agendaVisita);
            }
            cAgendas.close();
            // atualizaCorStatus changes each agenda in place and returns that same object.
            for (AgendaVisita agendaOriginal : listaAgendasOriginal) {
                agendaVisita = atualizaCorStatus(agendaOriginal);
                listaAgendas.add(agendaVisita);
            }
            return carregarDadosTelaAgendamento(listaAgendas);
        } else {
            if (cAgendas != null) cAgendas.close();

            // With no matching rows, an empty list is returned without grouping, and datas and
            // horas stay empty.
            return new ArrayList<AgendasPorDia>();

        }

    }

    /**
     * Does the same as carregarAgendas without the date filter, so datas and horas cover every
     * stored agenda.
     */
    public List<AgendasPorDia> carregarTodasAgendas() throws ParseException, JSONException {
        List<AgendaVisita> listaAgendas = new ArrayList<>();
        List<AgendaVisita> listaAgendasOriginal = new ArrayList<>();
        AgendaVisita agendaVisita;
        datas = new ArrayList<>();
        horas = new ArrayList<>();

        Cursor cAgendas = db.rawQuery("select ID, NOME, DTPREVISTA, HRPREVISTA, STATUS, TIPO, CGCCPF from AGENDAS", null);
        if (cAgendas != null && cAgendas.getCount() > 0) {
            while (cAgendas.moveToNext()) {
                agendaVisita = new AgendaVisita(cAgendas.getString(0),
                        cAgendas.getString(1),
                        cAgendas.getString(2).substring(0, 10),
                        cAgendas.getString(3),
                        cAgendas.getString(4),
                        cAgendas.getString(5),
                        cAgendas.getString(6),
                        true);
                if (!datas.contains(cAgendas.getString(2))) {
                    datas.add(cAgendas.getString(2));
                }
                if (!horas.contains(cAgendas.getString(3))) {
                    horas.add(cAgendas.getString(3));
                }
                listaAgendasOriginal.add(agendaVisita);
            }
            cAgendas.close();
            for (AgendaVisita agendaOriginal : listaAgendasOriginal) {
                agendaVisita = atualizaCorStatus(agendaOriginal);
                listaAgendas.add(agendaVisita);
            }
            return carregarDadosTelaAgendamento(listaAgendas);
        } else {
            if (cAgendas != null) cAgendas.close();

            return new ArrayList<AgendasPorDia>();

        }

    }

    /**
     * Assigns each agenda to the first day and slot that match it. This method empties
     * listaAgendas.
     */
    private List<AgendasPorDia> carregarDadosTelaAgendamento(List<AgendaVisita> listaAgendas) throws ParseException, JSONException {
        List<AgendasPorDia> listaGeralAgendas = new ArrayList<>();
        List<AgendaVisita> aveApagar = new ArrayList<>();
        SimpleDateFormat formatoData = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatoHora = new SimpleDateFormat("HH:mm");
        Date horaInicioIntervalo, horaFimIntervalo;
        int diferencaMinutos = 0;
        //busca intervalo de tempo
        ParametrosAgenda parametrosAgenda = new ParametrosAgenda();
        String[] minInicioPartes = formatoHora.format(parametrosAgenda.getHoraInicio()).split(":");
        int minutoInicio = Integer.parseInt(minInicioPartes[1]);
        int intervalor = parametrosAgenda.getIntervalo();
        //loop para verificar datas
        for (String data : datas) {
            AgendasPorDia agendasPorDia = new AgendasPorDia();
            List<AgendasPorHorario> agendaHoraList = new ArrayList<>();
            List<String> horaConsultada = new ArrayList<>();
            // Each day loops over its own copy of horas, so one day's changes do not touch the
            // shared list.
            List<String> horasDia = new ArrayList<>(horas);
            //loop para verificar horarios
            for (String hora : horasDia) {
                AgendasPorHorario agendasPorHorario = new AgendasPorHorario();
                List<AgendaVisita> listaAgendaPorHorario = new ArrayList<>();
                String lstHr[] = hora.split(":");
                int minutoAgenda = Integer.parseInt(lstHr[1]);
                // Each time string is placed in one of two windows inside its own hour. For
                // example, with minutoInicio 0 and intervalor 30, "08:15" falls in 08:00–08:29.
                // "08:45" is past minute 29, so it falls in 08:30–08:59, where the end
                // 0+30+30-1=59 is capped at 59.
                if (minutoAgenda <= (minutoInicio + intervalor - 1)) {
                    horaInicioIntervalo = formatoHora.parse(lstHr[0] + ":" + String.format("%02d", minutoInicio));
                    diferencaMinutos = minutoInicio + intervalor - 1;
                } else {
                    // segue para o intervalo seguinte
                    horaInicioIntervalo = formatoHora.parse(lstHr[0] + ":" + String.format("%02d", (minutoInicio + intervalor)));
                    diferencaMinutos = minutoInicio + intervalor + intervalor - 1;
                    if (diferencaMinutos > 59) {
                        diferencaMinutos = 59;
                    }
                }
                horaFimIntervalo = formatoHora.parse(lstHr[0] + ":" + String.format("%02d", (diferencaMinutos)));
                //loop para verificar horaAgendas
                for (AgendaVisita ag : listaAgendas) {
                    // parseObject reads only a leading yyyy-MM-dd from data and ignores any text
                    // after it. An agenda is taken when its date equals that day and its time lies
                    // within the window, with both ends included.
                    if (formatoData.parseObject(data).equals(ag.getDataAgenda())) {
                        if (ag.getHoraAgenda().getTime() >= horaInicioIntervalo.getTime() && ag.getHoraAgenda().getTime() <= horaFimIntervalo.getTime()) {
                            listaAgendaPorHorario.add(ag);
                            aveApagar.add(ag);
                            horaConsultada.add(formatoHora.format(ag.getHoraAgenda()));
                        }
                    }
                }
                // Placed agendas are removed after the loop rather than during it, since removing
                // from a list inside a for-each over it throws ConcurrentModificationException.
                // Removing them means a later slot or day cannot take them again.
                listaAgendas.removeAll(aveApagar);
                aveApagar.clear();
                // Slots that took no agenda are left out, so a day can end with an empty list of
                // slots.
                if (!listaAgendaPorHorario.isEmpty()) {
                    // The slot is labelled with the raw time string that produced the window, not
                    // with the window's start time.
                    agendasPorHorario.setHorario(hora);
                    agendasPorHorario.setAgendas(listaAgendaPorHorario);
                    agendaHoraList.add(agendasPorHorario);
                }
            }
            // horasDia is this day's copy of horas. Only entries whose text equals a placed
            // agenda's HH:mm are removed.
            horasDia.removeAll(horaConsultada);
            agendasPorDia.setData(data);
            agendasPorDia.setAgendamentos(agendaHoraList);
            listaGeralAgendas.add(agendasPorDia);
        }

        return listaGeralAgendas;

    }

    /**
     * lista and listaAgendas are each a single object, and put replaces an existing key, so the
     * result carries the values of the last slot and the last agenda visited. The result is also
     * printed to standard output.
     */
    private JSONObject toJson(AgendasPorDia agendaV) throws JSONException {
        JSONObject resultado = new JSONObject();
        JSONObject lista = new JSONObject();
        JSONObject listaAgendas = new JSONObject();
        List<AgendasPorHorario> agendasPorHorarios = agendaV.getAgendasPorHorario();
        for(AgendasPorHorario a : agendasPorHorarios){
            lista.put("Horario", a.getHorario());
            for(AgendaVisita a1 : a.getAgendas()){
                listaAgendas.put("CodigoAgenda", a1.getCodigoAgenda()).
                        put("NomeCliente", a1.getNomeCliente()).
                        put("CorStatus", a1.getCorStatus()).
                        put("CorBordaStatus", a1.getCorBordaStatus()).
                        put("DescricaoAgenda", a1.getDescricaoAgenda()).
                        put("DataPrevista", a1.getDataAgenda()).
                        put("HoraPrevista", a1.getHoraAgenda()).
                        put("HoraFimAgenda", a1.getHoraFimAgenda());
            }
            lista.put("Agendas", listaAgendas);
        }
        resultado.put("AgendasPorHorario", lista);
        resultado.put("DataAtendimento", agendaV.getData());
        System.out.println(resultado);

        return resultado;
    }

    private List<RespostaPreparacaoVisita> carregarRespostasPreparacao(int agendaId) {
        List<RespostaPreparacaoVisita> listaRespostas = new ArrayList<>();
        RespostaPreparacaoVisita respostaPreparacao;

        // The agenda id is bound as text; every stored answer for that agenda is returned in
        // cursor order, and an empty list is returned when there are none.
        Cursor cAgendas = db.rawQuery("select ID, ID_CAMPOPREPARACAO, ID_AGENDA, RESPOSTA from RESPOSTASPREPARACAO where ID_AGENDA = ?", new String[]{String.valueOf(agendaId)});
        if (cAgendas != null && cAgendas.getCount() > 0) {
            while (cAgendas.moveToNext()) {
                respostaPreparacao = new RespostaPreparacaoVisita(
                        cAgendas.getInt(0),
                        cAgendas.getInt(1),
                        cAgendas.getInt(2),
                        cAgendas.getString(3)
                );
                listaRespostas.add(respostaPreparacao);

            }
        }
        if (cAgendas != null) cAgendas.close();
        return listaRespostas;
    }

    /**
     * The status is trimmed before it is compared. Border and fill get the same color, and a
     * status outside the four known values leaves the agenda's existing colors as they are.
     */
    private AgendaVisita atualizaCorStatus(AgendaVisita agendaOriginal) {
        if (agendaOriginal.getStatus().trim().equals("Agendado")) {
            agendaOriginal.setCorBordaStatus("#2b64c4");
            agendaOriginal.setCorStatus("#2b64c4");
        } else if (agendaOriginal.getStatus().trim().equals("Realizado")) {
            agendaOriginal.setCorBordaStatus("#2ac024");
            agendaOriginal.setCorStatus("#2ac024");
        } else if (agendaOriginal.getStatus().trim().equals("Ausente")) {
            agendaOriginal.setCorBordaStatus("#f52929");
            agendaOriginal.setCorStatus("#f52929");
        } else if (agendaOriginal.getStatus().trim().equals("Remarcado")) {
            agendaOriginal.setCorBordaStatus("#fff400");
            agendaOriginal.setCorStatus("#fff400");
        }
        return agendaOriginal;
    }
}
