package prisavex.game.antikid;

import org.cocos2dx.lib.Cocos2dxActivity;

/** The game's activity; LauncherApplication sends every JS result through it. */
public class AppActivity extends Cocos2dxActivity {
}
