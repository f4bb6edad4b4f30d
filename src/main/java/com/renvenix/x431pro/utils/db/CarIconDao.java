package com.renvenix.x431pro.utils.db;

public class CarIconDao {
}
