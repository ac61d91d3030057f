// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.server.level;

/** A kind of chunk ticket, which keeps chunks loaded: its name and how many ticks it lasts (0: until removed). */
public final class TicketType {
    public static final TicketType PORTAL = new TicketType("portal", 300L);

    private final String name;
    private final long timeout;

    private TicketType(String name, long timeout) {
        this.name = name;
        this.timeout = timeout;
    }

    @Override
    public String toString() {
        return name + "(" + timeout + ")";
    }
}
