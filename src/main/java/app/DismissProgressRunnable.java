/*
 * Dismisses the owner's progress dialog, then clears the field so no finished dialog stays
 * referenced.
 */
package app;

class DismissProgressRunnable implements Runnable
{
	final DriveSync owner;

    DismissProgressRunnable(DriveSync driveSync)
    {
        owner = driveSync;
    }

    @Override
    public void run()
    {
        owner.progressDialog.dismiss();
        owner.progressDialog = null;
    }
}
