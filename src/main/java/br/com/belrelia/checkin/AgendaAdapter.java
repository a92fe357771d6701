/*
 * Lays out a scheduling grid where each row spans numCol positions: the first shows a consultant's
 * name beside a status colour strip, and the other numCol - 1 show schedule cells taken in order
 * from celulas. All views are built in code, and a recycled view is reused only when its tag
 * holder matches the kind of position bound. A cell with one appointment longer than the slot
 * interval starts a span: it leaves its right edge open and sets a counter, and the cells bound
 * right after it draw as continuations in its colours until the counter runs out.
 */
package br.com.belrelia.checkin;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import br.com.belrelia.R;
import br.linx.dmscore.model.agenda.Agenda;
import br.linx.dmscore.model.agenda.Celula;
import br.linx.dmscore.model.consultor.Consultor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import linx.lib.util.DateHandler;
import linx.lib.util.TextFormatter;
import linx.lib.util.draw.DrawUtilities;

/**
 * Expects celulas to hold exactly numCol - 1 entries per consultant, in row order, so that
 * getCount equals numCol times the number of consultants and every position maps to an item.
 */
public class AgendaAdapter extends BaseAdapter {

    /**
     * Index into timeline of the entry used as a split point: an appointment that starts before it
     * and ends after it is measured from it rather than from its own start.
     */
    private static final int ULTIMO_HORARIO_ATENDIMENTO_AGENDA = 1;

    /**
     * This counts the following cells still covered by the agenda drawn last. It carries over
     * between getView calls only to posicaoContador, so cells must be bound in position order for
     * a span to join up. Any other cell bound next starts fresh.
     */
    private long contadorHorarioAgenda=0;
    // The position the counter is for: the one after the cell bound last.
    private int posicaoContador = -1;

    private List<Consultor> consultores;
    private List<Celula> celulas;
    /**
     * Slot start times as "HH:mm" strings. The last entry plus intervalo marks the end of the
     * grid, and the entry at ULTIMO_HORARIO_ATENDIMENTO_AGENDA is the split point, so the list
     * needs at least two entries whenever a cell with an end time is drawn.
     */
    private List<String> timeline;

    /**
     * Appointment of the span being drawn: written by a start cell with exactly one appointment,
     * read by the continuation cells for their colours, and cleared by the cell that closes the
     * span.
     */
    private Agenda agenda;

    private Context context;
    /**
     * Positions per grid row, consultant column included; every position mapping divides by it.
     */
    private int numCol;
    /**
     * Slot length in minutes, used both to measure spans and to extend the last timeline entry to
     * the end of the grid.
     */
    private int intervalo;

    public AgendaAdapter(Context context, List<Consultor> consultores, List<Celula> celulas, int cols, int intervalo, List<String> timeline) {
        this.context = context;
        this.consultores = consultores;
        this.celulas = celulas;
        this.numCol = cols;
        this.intervalo = intervalo;
        this.timeline = timeline;
        this.contadorHorarioAgenda = 0 ;
    }

    @Override
    public int getCount() {
        return consultores.size() + celulas.size();
    }

    @Override
    public Object getItem(int position) {

        // Example with numCol 5: position 10 is column 0 of row 2 and returns consultant 2.
        // Position 7 is in row 1; subtracting one consultant column for each row up to and
        // including this one (1 + 1) gives cell index 5.
        if (position % numCol == 0) {
            int row = position / numCol;
            return consultores.get(row);
        } else {
            int posGrade = position - (position / numCol + 1);
            return celulas.get(posGrade);
        }
    }

    @Override
    public long getItemId(int position) {

        // Ids follow the same mapping as getItem, so a consultant and a cell can share an id, for
        // example 0 for both positions 0 and 1.
        if (position % numCol == 0) {
            return position / numCol;
        } else {
            return position - (position / numCol + 1);
        }
    }

    public Consultor getConsultor(int position) {
        try {
            // Unlike getItem, this returns the row's consultant for any column, and null instead
            // of throwing when the row is past the list.
            return consultores.get(position / numCol);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    public Celula getCelula(int position) {
        // Null for consultant columns as well as for positions beyond the cell list.
        if (position % numCol != 0) {
            try {
                return celulas.get(position - (position / numCol + 1));
            } catch (IndexOutOfBoundsException e) {
                return null;
            }
        }

        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Sizes are given in dp and converted to pixels for the current display on each call.
        int borderStroke = DrawUtilities.dpToPx(1, context);
        int borderSpace = DrawUtilities.dpToPx(2, context);
        int spaceIcones = DrawUtilities.dpToPx(3, context);
        int paddingCelulaEsquerda = DrawUtilities.dpToPx(4, context);
        int altura = DrawUtilities.dpToPx(36, context);
        int larguraIcone = DrawUtilities.dpToPx(2, context);
        int alturaCelula = DrawUtilities.dpToPx(50, context);

        View row;
        if (position % numCol == 0) {
            ConsultorViewHolder holder = null;

            // The adapter declares no separate view types, so consultant and cell positions share
            // recycled views; a view is reused only when its tag holds the matching holder,
            // otherwise a new one is built.
            if (convertView == null || !(convertView.getTag() instanceof ConsultorViewHolder)) {

                // The strip is larguraIcone wide and altura tall; its background colour, set on
                // every bind below, shows the consultant's status.
                LayoutParams layoutParamsStatusIcon = new LayoutParams(larguraIcone, altura);
                ImageView ivStatusConsultor = new ImageView(this.context);
                ivStatusConsultor.setLayoutParams(layoutParamsStatusIcon);

                LayoutParams layoutParamsColuna = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                TextView tvConsultorAgenda = new TextView(this.context);
                tvConsultorAgenda.setLayoutParams(layoutParamsColuna);
                tvConsultorAgenda.setMaxLines(1);
                tvConsultorAgenda.setPadding(paddingCelulaEsquerda, 0, 0, 0);

                AbsListView.LayoutParams layoutParamsOuter = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, alturaCelula);
                LinearLayout llAgendaColum = new LinearLayout(this.context);
                llAgendaColum.setLayoutParams(layoutParamsOuter);
                llAgendaColum.setPadding(borderSpace, borderSpace, borderSpace, borderSpace);
                llAgendaColum.setOrientation(LinearLayout.HORIZONTAL);
                llAgendaColum.setGravity(Gravity.CENTER_VERTICAL);

                llAgendaColum.removeAllViews();
                llAgendaColum.addView(ivStatusConsultor);
                llAgendaColum.addView(tvConsultorAgenda);

                row = llAgendaColum;

                holder = new ConsultorViewHolder();
                holder.ivStatusConsultor = ivStatusConsultor;
                holder.tvConsultorAgenda = tvConsultorAgenda;

                row.setTag(holder);
            } else {
                row = convertView;
                holder = (ConsultorViewHolder) row.getTag();
            }

            // This branch leaves contadorHorarioAgenda and posicaoContador untouched, so the first
            // cell of the next row never matches posicaoContador and starts fresh; spans therefore
            // end at the row's last column.
            Consultor consultor = (Consultor) getItem(position);

            holder.ivStatusConsultor.setBackgroundColor(consultor.getStatusConsultor().color());
            holder.tvConsultorAgenda.setText(consultor.getNomeConsultor());

        } else {
            AgendaViewHolder holder = null;
            List<Agenda> agendas = ((Celula) getItem(position)).getAgendas();

            if (convertView == null || !(convertView.getTag() instanceof AgendaViewHolder)) {

                
                LinearLayout.LayoutParams layoutParamsColuna = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
                TextView tvPlacaVeiculo = new TextView(this.context);
                tvPlacaVeiculo.setLayoutParams(layoutParamsColuna);
                tvPlacaVeiculo.setMaxLines(1);
                tvPlacaVeiculo.setSingleLine();

                TextView tvNomeCliente = new TextView(this.context);
                tvNomeCliente.setLayoutParams(layoutParamsColuna);
                tvNomeCliente.setMaxLines(1);
                tvNomeCliente.setSingleLine();

                TextView tvQtdeAgendas = new TextView(this.context);
                tvQtdeAgendas.setGravity(Gravity.CENTER_VERTICAL);
                tvQtdeAgendas.setLayoutParams(layoutParamsColuna);
                tvQtdeAgendas.setMaxLines(1);
                
                AbsListView.LayoutParams layoutParamsInner = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, alturaCelula);
                LinearLayout llAgendaDetalhes = new LinearLayout(this.context);
                llAgendaDetalhes.setLayoutParams(layoutParamsInner);
                llAgendaDetalhes.setPadding(spaceIcones, spaceIcones, spaceIcones, spaceIcones);
                llAgendaDetalhes.setOrientation(LinearLayout.VERTICAL);

                llAgendaDetalhes.removeAllViews();
                llAgendaDetalhes.addView(tvPlacaVeiculo);
                llAgendaDetalhes.addView(tvNomeCliente);
                llAgendaDetalhes.addView(tvQtdeAgendas);

                AbsListView.LayoutParams layoutParamsAgendaInner = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, alturaCelula);

                LinearLayout llAgenda = new LinearLayout(this.context);
                llAgenda.setLayoutParams(layoutParamsAgendaInner);
                llAgenda.setOrientation(LinearLayout.VERTICAL);

                llAgenda.removeAllViews();
                llAgenda.addView(llAgendaDetalhes);

                AbsListView.LayoutParams layoutParamsAgendaBorda = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, alturaCelula);

                // Its background shows only through its padding, forming the border, while
                // llAgenda inside paints the fill; setting one side's padding to 0 later hides the
                // border on that side.
                LinearLayout llBordaAgenda = new LinearLayout(this.context);
                llBordaAgenda.setLayoutParams(layoutParamsAgendaBorda);
                llBordaAgenda.setPadding(borderStroke, borderStroke, borderStroke, borderStroke);

                llBordaAgenda.removeAllViews();
                llBordaAgenda.addView(llAgenda);

                row = llBordaAgenda;


                holder = new AgendaViewHolder();
                holder.llIcone = llAgendaDetalhes;
                holder.llBordaAgenda = llBordaAgenda;
                holder.llAgenda = llAgenda;
                holder.tvNomeCliente = tvNomeCliente;
                holder.tvPlacaVeiculo = tvPlacaVeiculo;
                holder.tvQtdeAgendas = tvQtdeAgendas;

                new View(this.context);

                row.setTag(holder);
            } else {
                row = convertView;
                holder = (AgendaViewHolder) row.getTag();
            }

            // A counter left by a cell other than the one just before this one does not cover it.
            if (position != posicaoContador) {
                contadorHorarioAgenda = 0;
            }
            posicaoContador = position + 1;

            // Zero means no span is pending, so this cell is drawn from its own appointments and
            // gets the full border on all four sides back.
            if (contadorHorarioAgenda == 0){
                holder.llBordaAgenda.setPadding(borderStroke, borderStroke, borderStroke, borderStroke);

                // Exactly one appointment gets plate, name and status colours; any other count,
                // zero included, falls to the summary branch below.
                if (agendas.size() == 1) {

                    agenda = agendas.get(0);
                    holder.tvQtdeAgendas.setVisibility(View.GONE);
                    holder.tvNomeCliente.setVisibility(View.VISIBLE);
                    holder.tvPlacaVeiculo.setVisibility(View.VISIBLE);
                    holder.llIcone.setVisibility(View.VISIBLE);
                    holder.llAgenda.setVisibility(View.VISIBLE);
                    holder.llBordaAgenda.setVisibility(View.VISIBLE);

                    // An appointment with neither a plate nor a client name is drawn as an empty
                    // slot.
                    if ((agenda.getPlacaVeiculo() != null && !agenda.getPlacaVeiculo().isEmpty()) || (agenda.getNomeCliente() != null && !agenda.getNomeCliente().isEmpty())) {

                        // The status colours are strings that Color.parseColor must accept,
                        // otherwise it throws IllegalArgumentException.
                        holder.llBordaAgenda.setBackgroundColor(Color.parseColor(agenda.getCorBordaStatus()));
                        holder.llAgenda.setBackgroundColor(Color.parseColor(agenda.getCorStatus()));

                        if(agenda.isImportado()) {
                            // Setting a background resource can replace the view's padding with
                            // the drawable's, so the padding is applied again in both branches to
                            // keep the icon area's spacing the same.
                            holder.llIcone.setBackgroundResource(R.drawable.bg_black_corner_right_top);
                            holder.llIcone.setPadding(spaceIcones, spaceIcones, spaceIcones, spaceIcones);
                            holder.llAgenda.getChildAt(0).setVisibility(View.VISIBLE);
                        } else {
                            holder.llIcone.setBackgroundResource(0);
                            holder.llIcone.setPadding(spaceIcones, spaceIcones, spaceIcones, spaceIcones);
                        }

                        holder.tvPlacaVeiculo.setText(TextFormatter.formatPlaca(agenda.getPlacaVeiculo()));
                        holder.tvPlacaVeiculo.setTextColor(Color.parseColor(agenda.getCorBordaStatus()));

                        holder.tvNomeCliente.setTextColor(Color.parseColor(agenda.getCorBordaStatus()));
                        holder.tvNomeCliente.setText(agenda.getNomeCliente());

                        // Only appointments with an end time can start a span; without one the
                        // cell stands alone.
                        if (agenda.getHoraFimAgenda() != null) {

                            // calcular intervalo de agendamentos
                            SimpleDateFormat horarioFormat = new SimpleDateFormat("HH:mm");

                            // If parsing fails these stay at the current time, and the boundary
                            // checks below compare against that.
                            Date dataUltimaAgenda = new Date();
                            Date dataIntervaloAgenda = new Date(); //Segunda célula

                            try {
                                // SimpleDateFormat places "HH:mm" on its base date, so the
                                // comparisons below only line up if the appointment's times use
                                // that same date. Adding one intervalo to the last slot start
                                // gives the grid's end: with a last entry of 17:30 and intervalo
                                // 30, the end is 18:00.
                                dataUltimaAgenda = horarioFormat.parse(timeline.get(timeline.size() - 1));
                                dataUltimaAgenda = new Date(dataUltimaAgenda.getTime() + (intervalo * 60 * 1000));
                                dataIntervaloAgenda = horarioFormat.parse(timeline.get(ULTIMO_HORARIO_ATENDIMENTO_AGENDA));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            long diferencaEntreDatas = DateHandler.retornaDiferencaEntreDatas(agenda.getHoraAgenda(), agenda.getHoraFimAgenda(), TimeUnit.MINUTES);

                            // Appointments that fit in one slot leave the counter at 0 and the
                            // border closed; longer ones get a counter and lose the cell's right
                            // border so it opens towards the next cell.
                            if(diferencaEntreDatas > intervalo){
                                // An appointment straddling the split entry is measured from that
                                // entry, and one reaching past the grid's end is measured only up
                                // to that end; only the first matching case applies.
                                if (agenda.getHoraAgenda().getTime() < dataIntervaloAgenda.getTime() && agenda.getHoraFimAgenda().getTime() > dataIntervaloAgenda.getTime()) {
                                    diferencaEntreDatas = DateHandler.retornaDiferencaEntreDatas(dataIntervaloAgenda, agenda.getHoraFimAgenda(), TimeUnit.MINUTES);
                                }else if (agenda.getHoraFimAgenda().getTime() >= dataUltimaAgenda.getTime()) {
                                    diferencaEntreDatas = DateHandler.retornaDiferencaEntreDatas(agenda.getHoraAgenda(), dataUltimaAgenda, TimeUnit.MINUTES);
                                }

                                // The counter is the number of continuation cells after this one.
                                // With intervalo 30, a 90-minute appointment covers 3 slots and
                                // gives 2, while a 45-minute one floors to 1 slot and gives 0.
                                contadorHorarioAgenda =  Math.max(0, (long) (diferencaEntreDatas / (double) intervalo) - 1);

                                // Counts above 9 are trimmed: 12 becomes 3 when the appointment
                                // ends before the grid's end, and becomes 9 otherwise.
                                if(contadorHorarioAgenda > 9){
                                    Long dataUltimaAgendaInMillis = dataUltimaAgenda.getTime();
                                    Long dataFimAgendaInMillis = agenda.getHoraFimAgenda().getTime();
                                    if(dataFimAgendaInMillis < dataUltimaAgendaInMillis){
                                        contadorHorarioAgenda = contadorHorarioAgenda - 9;
                                    }else{
                                        contadorHorarioAgenda = 9;
                                    }
                                }

                                //desenhar borda de agenda
                                holder.llBordaAgenda.setPadding(borderStroke, borderStroke, 0, borderStroke);
                            }

                        }

                    }else{
                        // The empty slot hides its content and paints the border layer white,
                        // keeping the four-sided padding set above.
                        holder.tvNomeCliente.setVisibility(View.GONE);
                        holder.tvPlacaVeiculo.setVisibility(View.GONE);
                        holder.llIcone.setVisibility(View.GONE);
                        holder.llAgenda.setVisibility(View.GONE);
                        holder.llBordaAgenda.setBackgroundColor(Color.WHITE);
                    }

                } else {

                    holder.llIcone.setVisibility(View.VISIBLE);
                    holder.llIcone.setBackgroundResource(0);
                    holder.llAgenda.setVisibility(View.VISIBLE);
                    holder.llBordaAgenda.setVisibility(View.VISIBLE);

                    holder.tvQtdeAgendas.setVisibility(View.VISIBLE);
                    holder.tvNomeCliente.setVisibility(View.GONE);
                    holder.tvPlacaVeiculo.setVisibility(View.GONE);

                    // A fixed orange border and a pale fill mark a slot with several appointments,
                    // and only their count is shown.
                    holder.llBordaAgenda.setBackgroundColor(Color.parseColor("#FF8800"));
                    holder.llAgenda.setBackgroundColor(Color.parseColor("#FFEEDD"));
                    holder.tvQtdeAgendas.setText(agendas.size() + " agendas");
                }
            }else {

                // Continuation cell: it shows no text, only the colours of the span's appointment
                // kept in agenda, with no left border so it joins the previous cell.
                holder.tvNomeCliente.setVisibility(View.GONE);
                holder.tvPlacaVeiculo.setVisibility(View.GONE);
                holder.llIcone.setVisibility(View.GONE);
                holder.llAgenda.setVisibility(View.VISIBLE);
                holder.llBordaAgenda.setVisibility(View.VISIBLE);

                holder.llBordaAgenda.setBackgroundColor(Color.parseColor(agenda.getCorBordaStatus()));
                holder.llAgenda.setBackgroundColor(Color.parseColor(agenda.getCorStatus()));

                // Trace with a counter of 2 after a start cell: the next cell is a middle piece
                // open on both sides and drops the counter to 1. The cell after that closes the
                // right border, the counter is forced to 1 and decremented to 0, and agenda is
                // cleared so no later cell continues the span.
                if(contadorHorarioAgenda <= 1) {
                    holder.llBordaAgenda.setPadding(0, borderStroke, borderStroke, borderStroke);
                    contadorHorarioAgenda = 1;
                    agenda = null ;
                }
                else{
                    holder.llBordaAgenda.setPadding(0, borderStroke, 0, borderStroke);
                }

                // Since posicaoContador was already advanced, the next cell bound in order picks
                // up this decremented count.
                contadorHorarioAgenda --;
            }
        }

        return row;
    }

    /**
     * Holds the nested layers of a cell view: border, fill, the icon area and its three texts.
     */
    public static class AgendaViewHolder {
        public LinearLayout llBordaAgenda;
        public LinearLayout llAgenda;
        public LinearLayout llIcone;
        public TextView tvNomeCliente;
        public TextView tvPlacaVeiculo;
        public TextView tvQtdeAgendas;

        public View importado;
    }

    private static class ConsultorViewHolder {
        public TextView tvConsultorAgenda;
        public ImageView ivStatusConsultor;
    }

}
