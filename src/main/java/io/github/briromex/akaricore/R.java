package io.github.briromex.akaricore;

public final class R {
  private R() {}
}
