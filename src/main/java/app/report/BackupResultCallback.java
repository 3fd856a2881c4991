/*
 * Routes a current-year load result to the DataPresenter: true reports success; false reports an
 * error with null, and an exception passes through.
 */
package app.report;

import app.ResultCallback2;

class BackupResultCallback implements ResultCallback2<Boolean>
{
	final DataPresenter flow;

	BackupResultCallback(DataPresenter presenter)
	{
		this.flow = presenter;
	}

	@Override
	public void onResult(Boolean result)
	{
		if(result)
		{
			flow.onLoadCurrentYearSuccess();
		}
		else
		{
			flow.onLoadCurrentYearError(null);
		}
	}

	@Override
	public void onError(Exception exception)
	{
		flow.onLoadCurrentYearError(exception);
	}
}
