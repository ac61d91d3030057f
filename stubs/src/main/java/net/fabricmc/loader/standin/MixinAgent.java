// Stand-in for the host (Fabric loader): applies the mods' mixin configs to the stand-in game classes as they load.
package net.fabricmc.loader.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * A Java agent (run with {@code -javaagent:stubs.jar}) that reads every {@code fabric.mod.json} on the
 * class path, adds the mixin configs they name and hands each class the JVM loads to Mixin's transformer.
 */
public final class MixinAgent {
    private MixinAgent() {}

    /** Every {@code fabric.mod.json} on the class path, in class path order. */
    static List<JsonObject> mods() throws IOException {
        List<JsonObject> mods = new ArrayList<>();
        for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
            try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mods.add(JsonParser.parseReader(reader).getAsJsonObject());
            }
        }
        return mods;
    }

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        // Named, so Mixin does not try the services of other hosts that sponge-mixin also lists.
        System.setProperty("mixin.service", StandInMixinService.class.getName());
        MixinBootstrap.init();
        // MixinExtras registers its extensions with the transformer, so that comes first.
        IMixinTransformer transformer = StandInMixinService.transformer();
        MixinExtrasBootstrap.init();
        for (JsonObject mod : mods()) {
            var mixins = mod.getAsJsonArray("mixins");
            if (mixins != null) mixins.forEach(config -> Mixins.addConfiguration(config.getAsString()));
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                                    ProtectionDomain domain, byte[] bytes) {
                if (className == null || loader == null || className.startsWith("org/spongepowered/")) return null;
                String name = className.replace('/', '.');
                byte[] out = transformer.transformClassBytes(name, name, bytes);
                return out == bytes ? null : out;
            }
        });
    }
}
