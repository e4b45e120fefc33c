// Stand-in for the Alimama feed SDK's data service (com.taobao.newxp.controller.ExchangeDataService): only the click-error listener the app passes.
package com.taobao.newxp.controller;

public class ExchangeDataService {

	public interface ClickErrorListener {
		void onClickPromoterError();
	}
}
