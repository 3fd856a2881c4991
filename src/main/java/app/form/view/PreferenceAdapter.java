/*
 * Shows a list of FormField entries as a settings-style list, choosing a row layout from each
 * field's type and binding each row to the field's key, value, error text and callback.
 * resolveViewType, createFieldViewHolder and bindField share one rule: when a header is set it
 * takes position 0 and every field index moves down by one, and getFieldCount adds one for it.
 * User edits reach the field's callback as Strings, through inline listeners or helper listener
 * and watcher classes built with this adapter. Because holders are reused across rows, the bind
 * methods set visibility, listeners, input types and adapters that a previous field may have
 * changed, and bindField detaches the old text watcher first.
 */
package app.form.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import app.ImageLoaderManager;
import app.form.model.Coordinates;
import app.form.model.FormField;
import app.form.model.TextSource;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import jaldanor.studyTime.R;
import jaldanor.timeWorked.view.custom.ColorPickerView;

public class PreferenceAdapter extends FormAdapter<PreferenceAdapter.PreferenceViewHolder> {

    /**
     * View-type codes returned by resolveViewType and mapped to layouts in createFieldViewHolder;
     * each code must stay distinct, and 0 is the header row.
     */
    private static final int VIEW_TYPE_TEXT = 1;
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_SECTION = 2;
    private static final int VIEW_TYPE_SWITCH = 3;
    private static final int VIEW_TYPE_MAP = 4;
    private static final int VIEW_TYPE_TEXT_AREA = 5;
    private static final int VIEW_TYPE_NUMBER = 6;
    private static final int VIEW_TYPE_COLOR = 7;

    /**
     * Fields in display order; position p maps to items[p], or to items[p - 1] when a header is
     * present.
     */
    private List<FormField> items;
    /**
     * Optional header; when non-null it occupies position 0 and shifts every field by one.
     */
    private TextSource header;

    /**
     * Held weakly so the adapter does not keep the activity alive; get() returns null once the
     * activity has been collected, and the dialogs, suggestion adapters and bind context here use
     * that result.
     */
    WeakReference<Activity> activityRef;

    public PreferenceAdapter(Activity activity, List<FormField> items, int headerHeight, int footerHeight) {
        super(headerHeight, footerHeight);
        this.items = items;
        this.activityRef = new WeakReference<>(activity);
        // ADJUST_PAN makes the window slide up instead of resizing when the keyboard opens, so the
        // edit field being typed in stays on screen.
        activity.getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Opens a dialog holding a ColorPickerView; a picked color or a random one reaches the
     * callback as the decimal string of an ARGB int.
     */
    void showColorPicker(final FormField.ValueCallback callback) {
        // The dialog is created before the picker so the picker's listener below can refer to it
        // and dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(activityRef.get())
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setTitle(R.string.colorSelection)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.random, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Alpha is fixed at 255 so the color is opaque; that sets the top bit, so
                        // the string is negative, e.g. argb(255, 0, 0, 0) = 0xFF000000 gives
                        // "-16777216". The dialog closes itself after a button click.
                        Random rnd = new Random();
                        final int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                        callback.convert(String.valueOf(color));
                    }
                }).create();

        ColorPickerView colorPicker = new ColorPickerView(activityRef.get());
        colorPicker.setOnClickColorSelectedListener(new ColorPickerView.ColorSelectedListener() {
            @Override
            public void onColorSelected(final int color) {
                // A pick in the view does not go through a dialog button, so the dialog is
                // dismissed here explicitly.
                callback.convert(String.valueOf(color));
                dialog.dismiss();
            }


        });

        dialog.setView(colorPicker);
        dialog.show();

    }

    /**
     * Shows the value as read-only text with an arrow; tapping the row calls the callback with the
     * fixed string "0".
     */
    private void bindActionPreference(final FormField field, PreferenceViewHolder holder) {


        holder.labelView.setText(field.key);


        holder.onlyReadView.setText(field.value);
        holder.onlyReadView.setVisibility(View.VISIBLE);
        holder.valueEdit.setVisibility(View.GONE);


        if (field.callback != null) {
            // With no callback, the container's click listener is cleared.
            holder.containerView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    field.callback.convert(String.valueOf(0L));

                }
            });
        } else {
            holder.containerView.setOnClickListener(null);
        }


        holder.editView.setVisibility(View.GONE);

        holder.arrowView.setVisibility(View.VISIBLE);
        holder.showError(field.convertedText);

    }

    /**
     * Shows the optional location text and a map image built from the field's coordinates and
     * radius; tapping the card hands the coordinates and field to OpenAppClickListener.
     */
    private void bindMapPreference(final FormField field, PreferenceViewHolder holder, Context context) {


        // Null or empty text hides the description, so a reused card does not show a previous
        // field's location.
        if (field.value == null || field.value.length() <= 0) {
            holder.locationDescView.setVisibility(View.GONE);
        } else {
            holder.locationDescView.setVisibility(View.VISIBLE);
            holder.locationDescView.setText(field.value);
        }

        final Coordinates coordinates = field.getCoordinates();

        ImageLoaderManager.getInstance(context).displayImage
                (coordinates.getLatitude(), coordinates.getLongitude(), coordinates.getRadius(), 270, 250
                        , "YOUR_MAPS_API_KEY", holder.locationImage, R.drawable.btn_transp, null);

        holder.locationCard.setOnClickListener
                (new OpenAppClickListener(this, coordinates, field));


        holder.showError(field.convertedText);
    }

    private void bindEmptyPreference(PreferenceViewHolder holder, Context context) {

        final TextView avatar = holder.titleHeadView;

        header.getValue();


    }

    /**
     * Checks the switch only when the value is exactly "true", case-sensitive; null, "True" or "1"
     * leave it off.
     */
    private void bindBoolPreference(final FormField field, PreferenceViewHolder holder) {


        holder.labelView.setText(field.key);

        boolean cond = false;
        if (field.value != null) {
            cond = field.value.equals("true");
        }
        final boolean readValue = cond;
        holder.switchView.setChecked(readValue);

        if (field.callback != null) {
            holder.switchView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Sends the negation of the value read at bind time, not the switch's current
                    // state, as "true" or "false".
                    field.callback.convert(String.valueOf(!readValue));
                }
            });
        }
        holder.containerView.setOnClickListener(new DelegateClickListener(this, holder));
        holder.showError(field.convertedText);
    }

    /**
     * Paints the swatch with colorIndex used directly as an ARGB color int; tapping the row opens
     * showColorPicker only when the field has a callback.
     */
    private void bindColorPreference(final FormField field, PreferenceViewHolder holder) {


        holder.labelView.setText(field.key);


        holder.colorView.setBackgroundColor(field.colorIndex);

        if (field.callback != null) {
            holder.containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showColorPicker(field.callback);
                }
            });
        }



        holder.showError(field.convertedText);

    }

    /**
     * Shows the value as read-only text and prepares a Calendar for the picker: the value parsed
     * with the field's dateFormat, or the current time when the value is null or fails to parse.
     */
    private void bindDatePreference(final FormField field, PreferenceViewHolder holder) {

        holder.labelView.setText(field.key);


        holder.onlyReadView.setText(field.value);
        holder.onlyReadView.setVisibility(View.VISIBLE);
        holder.editView.setVisibility(View.GONE);

        Date date = null;
        try {
            if (field.value != null) {
                date = field.dateFormat.parse(field.value);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


        final Calendar dateCal = Calendar.getInstance();
        if (date != null) {
            dateCal.setTime(date);
        }


        holder.containerView.setOnClickListener(new DatePickerClickListener(this, field, dateCal));
        holder.arrowView.setVisibility(View.GONE);
        holder.valueEdit.setVisibility(View.GONE);


        holder.showError(field.convertedText);
    }

    /**
     * Binds a number row: editable value, units text, and a TextValueWatcher kept on the holder so
     * bindField can remove it when the holder is reused.
     */
    private void bindNumberPreference(final FormField field, final PreferenceViewHolder holder) {

        holder.labelView.setText(field.key);
        holder.valueEdit.setText(field.value);
        holder.unitsView.setText(field.numberText);

        holder.containerView.setOnClickListener(new AutoCompleteClickListener(this, holder));
        holder.textWatcher = new TextValueWatcher(this, field, holder);


        // The watcher is added after setText, so loading the bound value does not report a change.
        holder.valueEdit.addTextChangedListener(holder.textWatcher);


        holder.showError(field.convertedText);

        // Puts the cursor after the last character of the bound value.
        holder.valueEdit.setSelection(holder.valueEdit.getText().length());

    }

    /**
     * Binds text, password, phone and text-area rows: read-only types show onlyReadView and
     * disable the editor, other types show an enabled editor with an input type chosen by field
     * type, optional suggestions and a change watcher when a callback exists.
     */
    private void bindTextPreference(final FormField field, final PreferenceViewHolder holder) {

        holder.labelView.setText(field.key);

        if (FormField.FieldType.only_read == field.type || FormField.FieldType.text_area_only_read == field.type) {
            holder.onlyReadView.setVisibility(View.VISIBLE);
            holder.valueEdit.setVisibility(View.GONE);

            holder.onlyReadView.setText(field.value);
        } else {
            holder.onlyReadView.setVisibility(View.GONE);
            holder.valueEdit.setVisibility(View.VISIBLE);

            holder.valueEdit.setText(field.value);


            holder.containerView.setOnClickListener(new AutoCompleteFocusListener(this, holder));
        }


        holder.arrowView.setVisibility(View.GONE);

        if (FormField.FieldType.only_read == field.type || FormField.FieldType.text_area_only_read == field.type) {
            holder.editView.setVisibility(View.INVISIBLE);
            holder.valueEdit.setEnabled(false);
        } else {
            holder.editView.setVisibility(View.VISIBLE);
            holder.valueEdit.setEnabled(true);
        }


        // The input type is set on every bind because a reused editor keeps the previous field's
        // type, such as a password mask.
        switch (field.type) {

            case password:
                holder.valueEdit.setInputType
                        (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case phone:
                holder.valueEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                break;


            case text_area:
                holder.valueEdit.setInputType
                        (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
                                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                                | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                break;
            case only_read:
            case text_area_only_read:
            default:
                holder.valueEdit.setInputType
                        (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
                                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                break;

        }


        // A non-empty items list becomes the editor's dropdown suggestions; otherwise the adapter
        // is cleared so a reused holder does not offer another field's choices.
        if (field.items != null && field.items.size() > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(activityRef.get(), android.R.layout.simple_list_item_1);
            adapter.addAll(field.items);
            holder.valueEdit.setAdapter(adapter);
        } else {
            holder.valueEdit.setAdapter(null);
        }


        if (field.callback != null) {

            // Added after setText for the same reason as in bindNumberPreference; without a
            // callback no watcher is attached.
            holder.textWatcher = new TextChangeWatcher(this, field, holder);
            holder.valueEdit.addTextChangedListener(holder.textWatcher);
        }
        holder.valueEdit.setOnClickListener(null);


        holder.showError(field.convertedText);

        holder.valueEdit.setSelection(holder.valueEdit.getText().length());

    }

    private void bindSectionPreference(FormField field, PreferenceViewHolder holder) {

        holder.sectionTitle.setText(field.key);

    }

    /**
     * Select rows show the current value as read-only text with an arrow; the choice is made
     * through SelectOptionClickListener on the row.
     */
    private void bindSelectPreference(final FormField field, PreferenceViewHolder holder) {


        holder.labelView.setText(field.key);

        holder.onlyReadView.setText(field.value);

        holder.containerView.setOnClickListener(new SelectOptionClickListener(this, field, holder));


        holder.onlyReadView.setVisibility(View.VISIBLE);
        holder.arrowView.setVisibility(View.VISIBLE);
        holder.valueEdit.setVisibility(View.GONE);
        holder.editView.setVisibility(View.GONE);
        holder.showError(field.convertedText);

    }

    /**
     * Maps a position to a view-type code; with a header set, position 0 becomes -1 and returns
     * the header type, and position 3 reads items[2].
     */
    @Override
    public int resolveViewType(int position) {
        if (this.header != null) {
            position--;
        }

        if (position < 0) {
            return VIEW_TYPE_HEADER;
        }

        FormField field = this.items.get(position);
        switch (field.type) {

            case section:
                return VIEW_TYPE_SECTION;

            case text_area:
            case text_area_only_read:
                return VIEW_TYPE_TEXT_AREA;
            case bool_value:
                return VIEW_TYPE_SWITCH;
            case map:
                return VIEW_TYPE_MAP;
            case number_float:
                return VIEW_TYPE_NUMBER;
            case color:
                return VIEW_TYPE_COLOR;

            // These types share the default layout and differ only in how bindField fills it.
            case date:
            case select:
            case action:
            case password:
            case phone:
            case only_read:
            default:
                return VIEW_TYPE_TEXT;

        }

    }

    /**
     * Inflates one layout per view-type code without attaching it, since the parent adds the view
     * itself; unknown codes get the default layout.
     */
    @Override
    public PreferenceViewHolder createFieldViewHolder(ViewGroup parent, int viewType) {

        View itemView;
        LayoutInflater inflater;
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                inflater = LayoutInflater.from(parent.getContext());
                itemView = inflater.inflate(R.layout.item_preferences_header, parent, false);
                break;

            case VIEW_TYPE_SWITCH:
                inflater = LayoutInflater.from(parent.getContext());
                itemView = inflater.inflate(R.layout.item_preference_bool_value, parent, false);
                break;


            case VIEW_TYPE_SECTION:
                inflater = LayoutInflater.from(parent.getContext());
                itemView = inflater.inflate(R.layout.item_preference_section, parent, false);
                break;


            case VIEW_TYPE_MAP:
                inflater = LayoutInflater.from(parent.getContext());
                itemView = inflater.inflate(R.layout.item_preference_map, parent, false);
                break;

            case VIEW_TYPE_TEXT_AREA:
                inflater = LayoutInflater.from(parent.getContext());
                itemView = inflater.inflate(R.layout.item_preference_text_area, parent, false);
                break;
            case VIEW_TYPE_NUMBER:
                inflater = LayoutInflater.from(parent.getContext());
                itemView = inflater.inflate(R.layout.item_preference_number_value, parent, false);
                break;
            case VIEW_TYPE_COLOR:
                inflater = LayoutInflater.from(parent.getContext());
                itemView = inflater.inflate(R.layout.item_preference_color, parent, false);
                break;

            case VIEW_TYPE_TEXT:
            default:
                inflater = LayoutInflater.from(parent.getContext());
                itemView = inflater.inflate(R.layout.item_preference_default, parent, false);
                break;
        }


        return new PreferenceViewHolder(itemView);
    }


    /**
     * Binds position i: shifts by the header, binds the header row for a negative index, otherwise
     * detaches any earlier watcher and dispatches on field type.
     */
    @Override
    public void bindField(SpacerViewHolder dualViewHolder, int i) {

        PreferenceViewHolder holder = (PreferenceViewHolder) dualViewHolder;


        final Context context = activityRef.get();


        if (this.header != null) {
            i--;
        }

        if (i < 0) {
            bindEmptyPreference(holder, context);
            return;
        }

        // Detach the watcher of a recycled holder before binding new values
        if(holder.valueEdit != null && holder.textWatcher != null) {
            // Without this, setting new text during binding would fire a watcher tied to the field
            // this holder showed before.
            holder.valueEdit.removeTextChangedListener(holder.textWatcher);
        }

            final FormField field = this.items.get(i);


        switch (field.type) {

            case section:
                bindSectionPreference(field, holder);
                break;

            case select:
                bindSelectPreference(field, holder);
                break;

            case bool_value:

                bindBoolPreference(field, holder);

                break;

            case map:

                bindMapPreference(field, holder, context);
                break;


            case number_float:

                bindNumberPreference(field, holder);
                break;

            case color:
                bindColorPreference(field, holder);
                break;


            case date:
                bindDatePreference(field, holder);
                break;


            case action:
                bindActionPreference(field, holder);
                break;

            case password:
            case phone:
            case text_area:
            case text_area_only_read:
            case only_read:
            default:

                bindTextPreference(field, holder);
                break;


        }


    }


    /**
     * Counts the fields plus one for the header when present, matching the offset used in
     * resolveViewType and bindField.
     */
    @Override
    public int getFieldCount() {

        if (this.header != null) {
            return items.size() + 1;
        } else {

            return items.size();

        }
    }


    /**
     * Holds every view any row layout may contain; ids missing from the inflated layout leave
     * their fields null, so code using a view must only run for layouts that contain it.
     */
    public static class PreferenceViewHolder extends SpacerViewHolder {

        private ImageView bannerImage;
        private ImageView avatarImage;
        private TextView titleHeadView;
        private TextView descriptionView;
        TextView labelView;
        View editView;
        TextView sectionTitle;

        AutoCompleteTextView valueEdit;
        TextWatcher textWatcher;
        View arrowView;
        View containerView;
        TextView errorView;
        TextView unitsView;
        Switch switchView;
        TextView onlyReadView;
        View locationCard;
        TextView locationDescView;
        ImageView locationImage;
        private View colorView;


        PreferenceViewHolder(View itemView) {
            super(itemView);


            sectionTitle = (TextView) itemView
                    .findViewById(R.id.textView_preferenceTitleSection);

            labelView = (TextView) itemView
                    .findViewById(R.id.textView_preferenceLabel);
            valueEdit = (AutoCompleteTextView) itemView
                    .findViewById(R.id.textView_preferenceValue);
            arrowView = itemView.findViewById(R.id.imageView_arrow);
            editView = itemView.findViewById(R.id.imageView_edit);
            containerView = itemView.findViewById(R.id.ly_preferenceContainer);
            switchView = (Switch) itemView.findViewById(R.id.switch_value);
            onlyReadView = (TextView)
                    itemView.findViewById(R.id.textView_preferenceValue_onlyRead);

            locationCard = itemView.findViewById(R.id.cardView_locationEvent);
            locationDescView = (TextView) itemView.findViewById(R.id.textView_locationDescription);
            locationImage = (ImageView) itemView.findViewById(R.id.imageView_location);

            unitsView = (TextView) itemView.findViewById(R.id.textView_units);

            titleHeadView = (TextView) itemView.findViewById(R.id.textView_titleHead);
            descriptionView = (TextView) itemView.findViewById(R.id.textView_description);
            bannerImage = (ImageView) itemView.findViewById(R.id.imageView_banner);
            avatarImage = (ImageView) itemView.findViewById(R.id.imageView_avatar);

            colorView = itemView.findViewById(R.id.imageView_color);

            errorView = (TextView) itemView.findViewById(R.id.textView_error);


        }

        /**
         * Shows non-empty text in the error view and hides it otherwise, clearing old text so a
         * reused row shows no stale error; e.g. null or "" hides it. Layouts without the view are
         * skipped.
         */
        void showError(String text) {

            if (this.errorView != null) {


                if (text != null && text.length() > 0) {
                    this.errorView.setText(text);

                    this.errorView.setVisibility(View.VISIBLE);
                } else {
                    this.errorView.setText("");
                    this.errorView.setVisibility(View.GONE);
                }

            }
        }

    }


}
