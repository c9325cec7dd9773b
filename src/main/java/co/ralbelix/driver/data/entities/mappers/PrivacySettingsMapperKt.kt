package co.ralbelix.driver.data.entities.mappers
