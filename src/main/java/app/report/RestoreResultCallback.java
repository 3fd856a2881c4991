/*
 * Routes the result of loading all data except the current year to the DataPresenter: true reports
 * success; false reports null as the error, and an exception passes through.
 */
package app.report;

import app.ResultCallback2;

class RestoreResultCallback implements ResultCallback2<Boolean>
{
	final DataPresenter flow;

	RestoreResultCallback(DataPresenter presenter)
	{
		this.flow = presenter;
	}

	@Override
	public void onResult(Boolean result)
	{
		if(result)
		{
			flow.onLoadDataExceptCurrentYearSuccess();
		}
		else
		{
			flow.onLoadDataExceptCurrentYearError(null);
		}
	}

	@Override
	public void onError(Exception exception)
	{
		flow.onLoadDataExceptCurrentYearError(exception);
	}
}
