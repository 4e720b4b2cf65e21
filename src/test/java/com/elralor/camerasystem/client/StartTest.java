package com.elralor.camerasystem.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.class_304;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void startRegistersTheFourKeysInTheControlsCategory() {
        List<class_304> keys = Game.CLIENT.field_1690.allKeys.stream()
                .filter(key -> key.translationKey.startsWith("key.camerasystem.")).toList();
        assertEquals(List.of((int) 'V', (int) 'M', (int) 'B', (int) 'N'), keys.stream().map(key -> key.code).toList());
        keys.forEach(key -> assertEquals("camerasystem:controls", key.category.id().toString()));
    }
}
