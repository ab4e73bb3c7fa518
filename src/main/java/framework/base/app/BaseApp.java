package framework.base.app;

/**
 * Base class of the game loop; it holds nothing of its own.
 */
public abstract class BaseApp {
}
