/*
 * Adapts a list of Motivo objects for a Spinner. Each entry's getDescricaoMotivo text is shown in
 * the platform's standard spinner layouts: a compact row for the closed spinner and a dropdown row
 * for the open list.
 */
package br.com.belrelia.checkin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.linx.dmscore.api.model.checkin.recall.Motivo;

import java.util.List;

public class MotivoExclusaoAdapter extends ArrayAdapter<Motivo> {
    List<Motivo> motivos;
    public MotivoExclusaoAdapter(Context context, List<Motivo> motivos) {
        // Layout resource 0 is passed because both view methods inflate their own platform layouts
        // instead of relying on the base class's default.
        super(context, 0, motivos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Motivo item = getItem(position);
        // A recycled row is reused as is, and only its text is replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_item, parent, false);
        }

        TextView categorieView = (TextView) convertView.findViewById(android.R.id.text1);
        categorieView.setText(item.getDescricaoMotivo());

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        Motivo item = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        TextView categorieView = (TextView) convertView.findViewById(android.R.id.text1);

        categorieView.setText(item.getDescricaoMotivo());


        return convertView;
    }

}
