package com.nornetia.model.training;

import com.nornetia.model.GenericItem;

/**
 * A kind of sport activity (running, cycling...), as the server lists them: its id and its title
 */
public class ActivityType extends GenericItem {
}
