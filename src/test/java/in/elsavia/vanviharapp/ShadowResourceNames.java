package in.elsavia.vanviharapp;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part: Android's resource table takes a name written "@drawable/entry" in
 * Resources.getIdentifier, as ShowDetailsActivity and ShowAnimalsActivity look their pictures up;
 * Robolectric's copy of that table keeps the "@" and finds nothing. This drops it and asks the
 * real lookup.
 */
@Implements(Resources.class)
public class ShadowResourceNames extends ShadowResources {
    @RealObject private Resources real;

    @Implementation
    protected int getIdentifier(String name, String defType, String defPackage) {
        return reflector(Lookup.class, real).getIdentifier(name.startsWith("@") ? name.substring(1) : name, defType, defPackage);
    }

    @ForType(Resources.class)
    interface Lookup {
        @Direct
        int getIdentifier(String name, String defType, String defPackage);
    }
}
