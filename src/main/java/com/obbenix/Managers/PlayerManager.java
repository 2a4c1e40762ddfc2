/*
 * Gives other code access to the PlayerService held statically by MainActivity.
 */
package com.obbenix.Managers;

import com.obbenix.Activities.MainActivity;
import com.obbenix.Services.PlayerService;

public class PlayerManager {

    public static PlayerService player() {
        return MainActivity.player;
    }
}
