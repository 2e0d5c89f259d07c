/*
 * Shows master kinds as checkable rows and keeps a shared list of selected kinds in step with the
 * user's taps. getView checks a row when any selected kind matches its name. onItemClick toggles
 * the tapped row and adds to or removes from that same list, so the list passed in as selected is
 * changed in place.
 */
package app.salon.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.client.R;
import ru.dalvetix.model.MasterKind;

public final class MasterKindAdapter extends ArrayAdapter implements AdapterView.OnItemClickListener {

    public List<MasterKind> kinds;
    public List<MasterKind> selectedKinds;
    public LayoutInflater inflater;

    public MasterKindAdapter(Context ctx, List<MasterKind> master_kinds, List<MasterKind> selected) {
        super(ctx, R.layout.list_item_service, master_kinds);
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        kinds = master_kinds;
        // A null selection is replaced by a new empty list, so later adds and removals never run
        // on null.
        selectedKinds = selected == null ? new ArrayList<MasterKind>() : selected;
    }

    @Override
    public Object getItem(int position) {
        return kinds.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so no old checked
        // state carries over to another position.
        CheckedTextView rowView = (CheckedTextView) inflater.inflate(R.layout.list_item_specialization, parent, false);

        MasterKind masterKind = kinds.get(position);
        rowView.setText(masterKind.name);
        rowView.setChecked(false);
        for(MasterKind selectedKind : selectedKinds) {
            String name = selectedKind.name;
            // A selected name also matches when it equals the kind name without its last
            // character; for example, selected "Colorists" checks row "Colorist". Empty names are
            // skipped, which keeps the substring end from going negative.
            if(!name.isEmpty() && (name.equals(masterKind.name) || name.substring(0, name.length() - 1).equals(masterKind.name))) {
                rowView.setChecked(true);
            }
        }
        return rowView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        CheckedTextView checked = (CheckedTextView) view;
        checked.setChecked(!checked.isChecked());
        if(checked.isChecked())
            selectedKinds.add(kinds.get(pos));
        else {
            // Unchecking the last remaining selection is refused: the row is re-checked and the
            // list keeps its one entry. Removal compares the exact row text and drops only the
            // first kind with that name.
            if(selectedKinds.size() > 1) {
                for (MasterKind kind : selectedKinds) {
                    if (kind.name.equals(checked.getText().toString())) {
                        selectedKinds.remove(kind);
                        break;
                    }
                }
            } else {
                checked.setChecked(true);
                return;
            }
        }
    }
}
