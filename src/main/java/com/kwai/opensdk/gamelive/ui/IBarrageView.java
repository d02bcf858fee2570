/*
 * A view that shows one barrage line.
 */
package com.kwai.opensdk.gamelive.ui;

public interface IBarrageView {
    void update(Barrage barrage);
}
