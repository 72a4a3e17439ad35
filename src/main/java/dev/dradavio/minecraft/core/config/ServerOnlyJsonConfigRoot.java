package dev.dradavio.minecraft.core.config;

/**
 * A config root that holds one server section and nothing else.
 */
public interface ServerOnlyJsonConfigRoot<R extends ServerOnlyJsonConfigRoot<R, S>, S> {
    S server();

    R withServer(S server);
}
