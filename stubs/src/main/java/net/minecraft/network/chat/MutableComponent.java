// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.stream.Collectors;

/** A translatable component: its key and its arguments. */
public class MutableComponent implements Component {
    private final String key;
    private final Object[] args;

    MutableComponent(String key, Object[] args) {
        this.key = key;
        this.args = args.clone();
    }

    @Override
    public String getString() {
        if (args.length == 0) {
            return key;
        }
        return key + Arrays.stream(args)
                .map(arg -> arg instanceof Component component ? component.getString() : String.valueOf(arg))
                .collect(Collectors.joining(", ", "[", "]"));
    }
}
