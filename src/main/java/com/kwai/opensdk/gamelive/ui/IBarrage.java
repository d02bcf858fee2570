/*
 * A barrage overlay that takes lines.
 */
package com.kwai.opensdk.gamelive.ui;

import java.util.List;

public interface IBarrage {
    void addBarrage(Barrage barrage);

    void addBarrages(List<Barrage> barrages);

    void close();
}
