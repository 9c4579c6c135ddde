/*
 * The four states a player can be in; no transitions are defined here.
 */
package com.mivorio.dev660614.app749472;

public final class PlaybackStates
{
	enum PlaybackState 
	{
		Stopped, 
		Preparing, 
		Playing, 
		Paused 
	}
	
}
