/*
 * Routes a seven-day load result to the DataPresenter: true reports success; false reports an
 * error with null, and an exception passes through.
 */
package app.report;

import app.ResultCallback2;

class ProgressResultCallback implements ResultCallback2<Boolean>
{
	final DataPresenter flow;

	ProgressResultCallback(DataPresenter presenter)
	{
		this.flow = presenter;
	}

	@Override
	public void onResult(Boolean result)
	{
		if(result)
		{
			flow.onLoadSevenDaysSuccess();
		}
		else
		{
			flow.onLoadSevenDaysError(null);
		}
	}

	@Override
	public void onError(Exception exception)
	{
		flow.onLoadSevenDaysError(exception);
	}
}
