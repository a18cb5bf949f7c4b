package com.jz.jxzteacher.model;

import java.util.ArrayList;

/**
 * Empty raw list that CommonTransformer uses as data when a successful response carries none.
 */
public class BaseCommonBean extends ArrayList {
}
