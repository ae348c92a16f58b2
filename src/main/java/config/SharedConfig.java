package config;

import app.ui.actions.DispatchLambda;
import di.ModuleBuilder;

public abstract class SharedConfig {

  /**
   * Module filled in by its definition lambda when the class is loaded.
   */
  public static final ModuleBuilder config;

  static {
    // The definitions lambda fills the builder before it is published as config, so readers never
    // see an empty module.
    DispatchLambda definitions = new DispatchLambda(12);
    ModuleBuilder builder = new ModuleBuilder();
    definitions.invoke(builder);
    config = builder;
  }
}
