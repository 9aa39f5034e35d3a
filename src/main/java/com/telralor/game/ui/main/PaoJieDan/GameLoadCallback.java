/*
 * Redraws the game picker by calling showGames when the category request started in loadGameList
 * returns, whether or not data came back; isActive mirrors the fragment's own state.
 */
package com.telralor.game.ui.main.PaoJieDan;

import com.telralor.game.e.g.update.UpdateManager;

class GameLoadCallback implements UpdateManager.LoadCallback {
	final SelectGameForPaojieDanFrag frag;
	
	GameLoadCallback(SelectGameForPaojieDanFrag frag) {
		this.frag = frag;
	}
	
	@Override
	public boolean isActive() {
		return frag.isActive();
	}
	
	@Override
	public void onLoaded(String gameCode, boolean bGetExistGameList) {
		frag.showGames();
	}
}
