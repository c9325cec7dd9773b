package co.ralbelix.common.data.entities.mappers.privacy
