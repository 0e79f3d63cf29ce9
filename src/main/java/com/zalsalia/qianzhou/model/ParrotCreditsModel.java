package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.contract.Activity.ParrotCreditsContrat;

/**
 * 积分Model
 */
public class ParrotCreditsModel implements ParrotCreditsContrat.Model {
}
