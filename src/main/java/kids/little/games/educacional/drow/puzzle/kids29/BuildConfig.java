package kids.little.games.educacional.drow.puzzle.kids29;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public final static boolean DEBUG = true;
}
