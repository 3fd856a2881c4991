/*
 * A rewarded video's reward calls purchaseRemoveAds(1, 0) on the owner's host, ignoring reward
 * type and amount.
 */
package app.report;

import app.AdManager;

class RemoveAdsDayCallback implements AdManager.RewardCallback
{
	final RemoveAdsDayListener owner;

	RemoveAdsDayCallback(RemoveAdsDayListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void onReward(String type, int amount)
	{
		owner.host.purchaseRemoveAds(1, 0);
	}
}
