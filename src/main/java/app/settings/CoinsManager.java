/*
 * Keeps the coin balance stored in AppSettings and decides whether an ad-free grace period
 * applies. Grace holds in any of these cases: remote config turns ads off; the day is within the
 * remote number of free days since first launch; it is a weekend and weekend ads are off; or the
 * stored no-ads time has not passed. During grace, getCoins reports 10 and spending costs nothing.
 */
package app.settings;

import android.util.Log;

import java.util.Calendar;

import app.CalendarHelper;

public class CoinsManager {

	private static CoinsManager instance;

	public static CoinsManager getInstance() {
		if(instance == null) {
			instance = new CoinsManager();
		}
		return instance;
	}

	private CoinsManager() {}

	public int getCoins() {
		if(isInGracePeriod()) {
			return 10;
		}
		return AppSettings.getInstance().getCoins();
	}

	public void addCoins(int number) {
		AppSettings.getInstance().setCoins( AppSettings.getInstance().getCoins() + number );
	}

	public int getDaysLeft() {
		// Counts whole days until the no-ads time, plus one: with 36 hours left, 129600000 /
		// 86400000 is 1, giving 2.
		return (int)( ( AppSettings.getInstance().getNoAdsUntil() - System.currentTimeMillis() ) / 86400000L ) + 1;
	}

	public boolean spendCoins2(int iSpend) {
		boolean isOk = true;
		Log.d("CoinsManager", String.format("spendCoins() [iSpend=%d]", iSpend));

		if( !isInGracePeriod() ) {
			int iCurr = this.getCoins();
			// A spend above the stored balance fails and leaves the balance unchanged.
			if( iCurr >= iSpend ) {
				AppSettings.getInstance().setCoins( iCurr - iSpend );
			}
			else {
				isOk = false;
			}
		}
		return isOk;
	}

	public boolean isInGracePeriod() {
		boolean canShow = RemoteConfigManager.getInstance().shouldShowAds();
		if( !canShow ) {
			return true;
		}

		Calendar now = Calendar.getInstance();

		// Dejamos N días gratis desde la configuración remota
		long daysWithNoAds = RemoteConfigManager.getInstance().getDaysWithNoAds();
		if( daysWithNoAds > 0 &&
				CalendarHelper.getDayOfYearDifference( now, AppSettings.getInstance().getFirstTimeAppInit() ) <= daysWithNoAds) {
			return true;
		}

		if( !RemoteConfigManager.getInstance().shouldShowAdsOnWeekend() ) {
			if( CalendarHelper.isWeekend( now ) ) {
				return true;
			}
		}

		long tNoAdsUntil = AppSettings.getInstance().getNoAdsUntil();
		long tNow = System.currentTimeMillis();
		if( tNow <= tNoAdsUntil ) {
			return true;
		}

		// No estamos dentro de ningún periodo de gracia
		return false;
	}

}
