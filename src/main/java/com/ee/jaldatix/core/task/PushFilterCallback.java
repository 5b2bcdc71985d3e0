/*
 * Callback that reports the push filters after a check change.
 */
package com.ee.jaldatix.core.task;

import com.ee.jaldatix.core.dto.magazine.PushFilterDto;

import java.util.List;

public interface PushFilterCallback {
    void onChecked(List<PushFilterDto> pushFilterArray);
}
