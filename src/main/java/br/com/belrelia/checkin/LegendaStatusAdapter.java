/*
 * Binds agenda status entries to legend rows, each a colored swatch beside the status description.
 * The swatch is a rounded rectangle built from the status's fill and border colors, except for the
 * imported check-in status, which uses a fixed drawable resource.
 */
package br.com.belrelia.checkin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import br.com.belrelia.R;
import br.linx.dmscore.model.agenda.StatusAgenda;

import java.util.List;

import linx.lib.util.draw.CustomShapeDrawable;
import linx.lib.util.draw.DrawUtilities;

public class LegendaStatusAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<StatusAgenda> status;

    public LegendaStatusAdapter(Context context, List<StatusAgenda> status) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.status = status;
    }

    @Override
    public int getCount() {
        return status.size();
    }

    @Override
    public Object getItem(int position) {
        return status.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Uses the same view-holder reuse as the other adapters: inflate and look up once, then read
     * the holder from the tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.checkin_agenda_legenda_item, null);
            holder = new ViewHolder();
            holder.flCorStatus = (FrameLayout) convertView.findViewById(R.id.flCorStatus);
            holder.tvDescStatus = (TextView) convertView.findViewById(R.id.tvDescStatus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        StatusAgenda statusAgenda = status.get(position);
        // One dp converted to pixels serves as both border width and corner radius.
        int strokeWidth = DrawUtilities.dpToPx(1.0f, context);
        float dp = strokeWidth;

        // RoundRectShape takes eight values, an x/y radius pair for each of the four corners, so
        // all corners get the same radius. Null inner rect and radii give a solid shape.
        float[] rrectRadius = new float[]{dp, dp, dp, dp, dp, dp, dp, dp};

        RoundRectShape rrectShape = new RoundRectShape(rrectRadius, null, null);
        // Color.parseColor throws IllegalArgumentException if getCor or getBorda is not a color
        // string it can parse.
        CustomShapeDrawable drawable = new CustomShapeDrawable(rrectShape, Color.parseColor(statusAgenda.getCor()), Color.parseColor(statusAgenda.getBorda()), strokeWidth);
        
        // The match is by description text, so any status with the same description as
        // CHECKIN_IMPORTADO gets the fixed background.
        if (statusAgenda.getDescricao().equals(StatusAgenda.CHECKIN_IMPORTADO.getDescricao())) {
            holder.flCorStatus.setBackgroundResource(R.drawable.bg_black_corner_right_top);
        } else {
            holder.flCorStatus.setBackgroundDrawable(drawable);
        }

        holder.tvDescStatus.setText(statusAgenda.getDescricao());
        return convertView;
    }

    private static class ViewHolder {
        public FrameLayout flCorStatus;
        public TextView tvDescStatus;
    }
}
