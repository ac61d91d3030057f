// Stand-in for the host (Brigadier): only the members this project calls.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
