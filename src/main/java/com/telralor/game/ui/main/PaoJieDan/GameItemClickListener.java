/*
 * Turns a tap on a game row into a selection: the row position indexes frag.games, and that
 * entry's id is passed to onGameSelected.
 */
package com.telralor.game.ui.main.PaoJieDan;

import android.view.View;
import android.widget.AdapterView;

class GameItemClickListener implements AdapterView.OnItemClickListener {
	final SelectGameForPaojieDanFrag frag;
	
	GameItemClickListener(SelectGameForPaojieDanFrag frag) {
		this.frag = frag;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String gameName = frag.games[position].getId();
		frag.onGameSelected(gameName);
	}
}
