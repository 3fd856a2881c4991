/*
 * Launches a map app for a location. On click it reads latitude, longitude and radius from the
 * stored Coordinates and passes them, with the field's value, to IntentHelper.openMap, using the
 * adapter's activity as the context.
 */
package app.form.view;

import android.view.View;
import android.widget.Toast;

import app.IntentHelper;
import app.form.model.Coordinates;
import app.form.model.FormField;

import jaldanor.studyTime.R;

class OpenAppClickListener implements View.OnClickListener {
    final PreferenceAdapter adapter;
    final Coordinates coordinates;
    final FormField field;

    /**
     * coordinates is kept apart from field, so it need not be the field's own getCoordinates
     * result.
     */
    OpenAppClickListener(PreferenceAdapter adapter, Coordinates coordinates, FormField field) {
        this.adapter = adapter;
        this.coordinates = coordinates;
        this.field = field;
    }

    @Override
    public void onClick(View view) {
        // When openMap reports false, a toast says no compatible app was found.
        if (!IntentHelper.openMap(
                this.adapter.activityRef.get(),
                this.coordinates.getLatitude(),
                this.coordinates.getLongitude(),
                this.coordinates.getRadius(),
                this.field.value
        )) {
            Toast.makeText(
                    this.adapter.activityRef.get(),
                    R.string.no_app_compatible,
                    Toast.LENGTH_LONG
            ).show();
        }
    }
}
