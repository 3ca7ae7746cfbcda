// Stand-in for NME's HaxeObject, the engine's handle on a Haxe object. There is no Haxe layer
// here: a call is only logged. The start command and tests hand in subclasses that record calls.
package org.velritor.nme;

import android.util.Log;

public class HaxeObject {

    public Object call1(String function, Object arg0) {
        Log.i("HaxeObject", "call1 " + function + "(" + arg0 + ")");
        return null;
    }
}
