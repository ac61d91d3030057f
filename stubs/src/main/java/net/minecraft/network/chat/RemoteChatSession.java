// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.network.chat;

import java.util.UUID;

/** A client's signed chat session; here only its id. */
public record RemoteChatSession(UUID sessionId) {
}
