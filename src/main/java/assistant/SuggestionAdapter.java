/*
 * Binds each suggestion string to a row inflated from row_ai_suggestion and gives the row's text a
 * click listener that hands that exact string to SuggestionPicker, which sends it through the
 * activity. The list is read on every call, so its size and order set the rows.
 */
package assistant;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.SuggestionPicker;

import com.melvonex.stewrecipes.R;

import java.util.List;

// Horizontal list of suggested questions; tapping one hands its text to the picker.
public final class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.Holder> {

    private final List<String> suggestions;
    private final SuggestionPicker picker;

    public SuggestionAdapter(List<String> suggestions, SuggestionPicker picker) {
        this.suggestions = suggestions;
        this.picker = picker;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ai_suggestion, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Captured per bind, so a recycled holder's new listener sends the string of its current
        // position, not one it showed before.
        final String suggestion = suggestions.get(position);
        holder.suggestionText.setText(suggestion);
        holder.suggestionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picker.onPick(suggestion);
            }
        });
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        final TextView suggestionText;

        Holder(View view) {
            super(view);
            suggestionText = view.findViewById(R.id.suggestionTextview);
        }
    }
}
